package com.soltevo.android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A plain HTTP file server on localhost for the download tests: every path serves the same random
 * content and honours Range, as the download engine's connections ask for it.
 */
public class RangeFileServer {
    /**
     * The same size and seed always give the same bytes, so tests can compare a download against
     * content.
     */
    public final byte[] content;
    public volatile int failWith;       // HTTP status that ranged requests get instead of the file (0: serve it)
    public volatile int pauseMsPer8k;   // slows the transfer down
    public volatile int cutAfter;       // ranged responses carry at most this many bytes (0: the whole range)
    public volatile boolean noLength;   // sends no length, as an endless stream does
    public final AtomicInteger rangeRequests = new AtomicInteger();
    public final AtomicInteger failedRequests = new AtomicInteger();
    private final HttpServer server;

    public RangeFileServer(int size, long seed) throws IOException {
        content = new byte[size];
        new Random(seed).nextBytes(content);
        // Port 0 lets the system pick a free port, which url() reads back; 20 is the connection
        // backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 20);
        server.createContext("/", this::serve);
        // A cached pool serves many ranged connections at once, whereas without an executor
        // exchanges run on the single dispatcher thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String name) {
        return "http://localhost:" + server.getAddress().getPort() + "/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String range = ex.getRequestHeaders().getFirst("Range");
            // Only ranged requests fail, so a plain first request still gets the file.
            if (failWith != 0 && range != null) {
                failedRequests.incrementAndGet();
                // A length of -1 sends a response with no body.
                ex.sendResponseHeaders(failWith, -1);
                return;
            }
            int start = 0, end = content.length - 1;
            if (range != null) {
                rangeRequests.incrementAndGet();
                // Only a single "bytes=start-end" range is read; "bytes=100-" leaves r[1] empty
                // and runs to the last byte.
                String[] r = range.substring("bytes=".length()).split("-", -1);
                start = Integer.parseInt(r[0]);
                if (!r[1].isEmpty()) end = Math.min(end, Integer.parseInt(r[1]));
                // With cutAfter 4096, "bytes=0-" gets end 4095, while Content-Range still gives
                // the full length.
                if (cutAfter > 0) end = Math.min(end, start + cutAfter - 1);
                if (!noLength) ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
            }
            ex.getResponseHeaders().add("Accept-Ranges", "bytes");
            boolean head = ex.getRequestMethod().equals("HEAD");
            // For example, "bytes=100-199" gets 206 with length 100. Length 0 means chunked with
            // no length, and -1 means no body, as for HEAD.
            ex.sendResponseHeaders(range != null ? 206 : 200, head ? -1 : noLength ? 0 : end - start + 1);
            if (head) return;
            OutputStream out = ex.getResponseBody();
            // Written in 8192-byte blocks, so pauseMsPer8k applies once per block.
            for (int pos = start; pos <= end; pos += 8192) {
                out.write(content, pos, Math.min(8192, end + 1 - pos));
                if (pauseMsPer8k > 0) Thread.sleep(pauseMsPer8k);
            }
        } catch (IOException | InterruptedException e) {
            // the client closes a ranged connection once its chunk is read
        } finally {
            // Closed on every path, including the early failure return.
            ex.close();
        }
    }
}
