package talvetec.com.newvideoproject;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

/**
 * A test's backend (use it as a @Rule): starts the backend stand-in (stubs/backend/server.py) on a
 * fresh database before each test, points the app at it, and stops it after.
 */
public class Backend extends ExternalResource {

    private Process process;
    private ProxySelector jvmProxies;
    public int port;
    public File dataDir;

    @Override
    protected void before() throws IOException {
        dataDir = Files.createTempDirectory("backend").toFile();
        process = new ProcessBuilder("python3", "stubs/backend/server.py", "0", dataDir.getPath())
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        int found = -1;
        while (found < 0 && (line = out.readLine()) != null) {
            if (line.startsWith("LISTENING ")) {
                found = Integer.parseInt(line.substring(10).trim());
            }
        }
        if (found < 0) {
            throw new IOException("the backend stand-in did not start");
        }
        port = found;
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) { }
            } catch (IOException ignored) { }
        });
        drain.setDaemon(true);
        drain.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("s3.endpoint", "http://127.0.0.1:" + port);
        // as on a phone, a connection made on the main thread is refused
        jvmProxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (Looper.getMainLooper().isCurrentThread()) {
                    throw new NetworkOnMainThreadException();
                }
                return jvmProxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                jvmProxies.connectFailed(uri, address, e);
            }
        });
    }

    /** Points the app at a port where nothing listens (the backend can't be reached), or back at the backend. */
    public void reachable(boolean yes) throws IOException {
        int to = port;
        if (!yes) {
            try (ServerSocket nothing = new ServerSocket(0)) {
                to = nothing.getLocalPort();
            }
        }
        System.setProperty("http.proxyPort", String.valueOf(to));
    }

    /** Runs SQL on the backend's database and answers the first column of the rows, one a line. */
    public String sql(String statement) throws Exception {
        Process p = new ProcessBuilder("python3", "-c",
                "import sqlite3,sys\nc=sqlite3.connect(sys.argv[1])\nr=c.execute(sys.argv[2]).fetchall()\nc.commit()\n"
                        + "print('\\n'.join(str(x[0]) for x in r))",
                new File(dataDir, "backend.db").getPath(), statement).redirectErrorStream(true).start();
        String result = new String(p.getInputStream().readAllBytes(), "UTF-8").trim();
        if (p.waitFor() != 0) {
            throw new IllegalStateException(result);
        }
        return result;
    }

    /** Adds a video to the seed account on the backend. */
    public void video(int id, String title) throws Exception {
        sql("INSERT INTO tblVideos(id, code, MemberId, title, Video_name, url, player, shareIcon, thumb_url,"
                + " splashImgPath, splashImgLogoPath, splashTempPath, logoPath, width, height, autoplay, replay,"
                + " CreatedDate, LastModified, Flag, ipadFlag, login_id) VALUES (" + id + ", 'code" + id + "', 501, '"
                + title + "', 'code" + id + ".mp4', 'video/code" + id
                + ".mp4', 'player008_black.swf', '', '', '', '', '', '', '600', '339', 'N', 'N',"
                + " '2024-03-0" + (id % 9 + 1) + " 10:00:00', '2024-03-01 10:00:00', 'Y', 'N', '1001')");
    }

    @Override
    protected void after() {
        ProxySelector.setDefault(jvmProxies);
        process.destroy();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("s3.endpoint");
    }

    /** Runs the main looper until the condition holds (background threads finish their work meanwhile). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }
}
