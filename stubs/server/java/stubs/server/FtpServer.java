// Stand-in for the service's server: a small FTP server for the subtitle files (passive binary retrieve, as a commons-net FTPClient does it).
package stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

final class FtpServer {
    private final Path root;
    private final ServerSocket control;

    FtpServer(Path root, int port) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        control = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "stub-ftp");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return control.getLocalPort();
    }

    void stop() {
        try {
            control.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!control.isClosed()) {
            try {
                Socket s = control.accept();
                Thread t = new Thread(() -> session(s), "stub-ftp-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private Path resolve(String cwd, String arg) {
        String p = arg.startsWith("/") ? arg : (cwd.endsWith("/") ? cwd : cwd + "/") + arg;
        Path path = root.resolve(p.substring(1)).normalize();
        return path.startsWith(root) ? path : null;
    }

    /** One control connection; the control encoding is ISO-8859-1, commons-net's default. */
    private void session(Socket socket) {
        String cwd = "/";
        ServerSocket passive = null;
        long restart = 0;
        boolean loggedIn = false;
        try (socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
             Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1)) {
            reply(out, "220 stand-in FTP server ready");
            for (String line; (line = in.readLine()) != null; ) {
                int sp = line.indexOf(' ');
                String cmd = (sp < 0 ? line : line.substring(0, sp)).toUpperCase();
                String arg = sp < 0 ? "" : line.substring(sp + 1);
                if (!loggedIn && !cmd.equals("USER") && !cmd.equals("PASS") && !cmd.equals("QUIT") && !cmd.equals("FEAT") && !cmd.equals("SYST")) {
                    reply(out, "530 Please login with USER and PASS");
                    continue;
                }
                switch (cmd) {
                    case "USER": reply(out, "331 Password required for " + arg); break;
                    // Any password is accepted, with or without a USER before it, and no
                    // credential is checked; the FTP standard expects a server to refuse a login
                    // it cannot verify.
                    case "PASS": loggedIn = true; reply(out, "230 Login successful"); break;
                    case "SYST": reply(out, "215 UNIX Type: L8"); break;
                    case "FEAT": reply(out, "211-Features:\r\n SIZE\r\n EPSV\r\n PASV\r\n REST STREAM\r\n211 End"); break;
                    // MODE and STRU get 200 whatever the argument, but data is only ever sent as a
                    // plain stream of the file's bytes.
                    case "NOOP": case "MODE": case "STRU": case "OPTS": reply(out, "200 OK"); break;
                    // Any type is acknowledged, yet RETR always sends the file unchanged, so an
                    // ASCII-type transfer gets none of the line-ending conversion an FTP server
                    // does for TYPE A.
                    case "TYPE": reply(out, "200 Type set to " + arg); break;
                    case "PWD": case "XPWD": reply(out, "257 \"" + cwd + "\" is the current directory"); break;
                    case "CWD": case "CDUP": {
                        Path dir = resolve(cwd, cmd.equals("CDUP") ? ".." : arg);
                        if (dir != null && Files.isDirectory(dir)) {
                            cwd = "/" + root.relativize(dir).toString().replace('\\', '/');
                            reply(out, "250 Directory changed to " + cwd);
                        } else reply(out, "550 No such directory");
                        break;
                    }
                    case "SIZE": {
                        Path f = resolve(cwd, arg);
                        if (f != null && Files.isRegularFile(f)) reply(out, "213 " + Files.size(f));
                        else reply(out, "550 No such file");
                        break;
                    }
                    case "REST": restart = Long.parseLong(arg.trim()); reply(out, "350 Restarting at " + restart); break;
                    case "PASV": case "EPSV": {
                        if (passive != null) passive.close();
                        passive = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
                        int p = passive.getLocalPort();
                        if (cmd.equals("PASV")) reply(out, "227 Entering Passive Mode (127,0,0,1," + (p >> 8) + "," + (p & 255) + ")");
                        else reply(out, "229 Entering Extended Passive Mode (|||" + p + "|)");
                        break;
                    }
                    case "RETR": {
                        Path f = resolve(cwd, arg);
                        if (f == null || !Files.isRegularFile(f)) {
                            reply(out, "550 No such file");
                            break;
                        }
                        if (passive == null) {
                            reply(out, "425 Use PASV or EPSV first");
                            break;
                        }
                        reply(out, "150 Opening BINARY mode data connection for " + arg + " (" + Files.size(f) + " bytes)");
                        passive.setSoTimeout(10000);
                        try (Socket data = passive.accept(); InputStream file = Files.newInputStream(f); OutputStream dout = data.getOutputStream()) {
                            file.skip(restart);
                            file.transferTo(dout);
                            dout.flush();
                            reply(out, "226 Transfer complete");
                        } catch (IOException e) {
                            reply(out, "426 Connection closed; transfer aborted");
                        } finally {
                            passive.close();
                            passive = null;
                            restart = 0;
                        }
                        break;
                    }
                    case "QUIT": reply(out, "221 Goodbye"); return;
                    // Directory listings, uploads, deletes and every other command not handled
                    // above answer 502, where a full FTP server would carry them out.
                    default: reply(out, "502 Command not implemented");
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // the client went away
        } finally {
            if (passive != null) {
                try {
                    passive.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void reply(Writer out, String text) throws IOException {
        out.write(text + "\r\n");
        out.flush();
    }
}
