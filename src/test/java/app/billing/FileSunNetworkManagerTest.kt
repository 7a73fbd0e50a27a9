// The app's own server calls (FileSunNetworkManager) against the stand-in server, pointed at it by filesun.server.
package app.billing

import app.database.MediaItem
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import stubs.server.Server
import java.nio.file.Files
import java.nio.file.Paths

class FileSunNetworkManagerTest {
    /**
     * Built when the test object is made, so the stub.data system property must already be set;
     * the same folder feeds the server and supplies the expected values below.
     */
    private val data = Paths.get(System.getProperty("stub.data"))
    private lateinit var server: Server

    @Before
    fun start() {
        server = Server.start(data, 0, 0)
        // Set once the server is up and before any FileSunNetworkManager call, so every request in
        // a test goes to this server.
        System.setProperty("filesun.server", server.baseUrl())
    }

    @After
    fun stop() {
        System.clearProperty("filesun.server")
        server.stop()
    }

    @Test
    fun serverIsAlive() = runBlocking {
        val job = FileSunNetworkManager.isServerAlive()
        // isServerAlive returns a job; joining waits for it, and the test passes only if it ended
        // without being cancelled.
        job.join()
        assertFalse(job.isCancelled)
    }

    @Test
    fun faqListComesFromTheDataFolder() {
        val faq = FileSunNetworkManager.createService().getFAQLists().execute().body()!!.getAsJsonArray("faq")
        // The whole of faq.json must equal the response's faq array, and the server's last
        // recorded request must carry mode faq.
        assertEquals(JsonParser.parseString(Files.readString(data.resolve("faq.json"))), faq)
        assertEquals("faq", server.records().last()["mode"].asString)
    }

    @Test
    fun contentListParsesAsMainActivityDoes() {
        val body = FileSunNetworkManager.createService().getContentLists("h_download", 1, 5001L, "101^^^^999^^^^104", "u1").execute().body()!!
        val items = ParsingManager.parseHttpDownloadList("h_download", body["filelist"].asJsonObject)
        // Three ids joined by ^^^^ give only 101 and 104, in that order, so 999 yields no item;
        // item 104 reports the byte size of sample04.mp4.
        assertEquals(listOf(101L, 104L), items.map { (it as MediaItem.WebGridData).fileIdx })
        assertEquals("Sample Movie 01.mp4", (items[0] as MediaItem.WebGridData).fileName)
        assertEquals(Files.size(data.resolve("files/media/sample04.mp4")), (items[1] as MediaItem.WebGridData).fileSize)
    }
}
