// FTP client for subtitle downloads (DownloadHelper): commons-net FTPClient with passive, binary transfers.
package app.network

import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient

class FtpClient : FTPClient() {
    fun enterPassiveMode() {
        enterLocalPassiveMode()
        setFileType(FTP.BINARY_FILE_TYPE)
    }
}
