package com.galmenia.sleep.soft.music.sounds.download;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

/**
 * Local relay for a track that is still downloading: it serves the DownloadTask's growing ".temp"
 * file over HTTP on the loopback host given by setName, so the player can start before the
 * download ends. getResult() is the URL to hand to the player. A reply follows the file as it
 * grows and ends once the download is over and every byte is sent, or when the relay is stopped.
 */
public class FileDownloader {

    private final File file;
    private final DownloadTask task;
    private volatile boolean active;
    private String name;
    private ServerSocket serverSocket;
    private String result;

    public FileDownloader(File file, DownloadTask task) {
        this.file = file;
        this.task = task;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Opens the relay on a free port of the named host; later calls leave it as it is. On failure
     * getResult() stays null.
     */
    public synchronized void execute() {
        if (serverSocket != null) {
            return;
        }
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(name));
            result = "http://" + name + ":" + serverSocket.getLocalPort() + "/" + Uri.encode(file.getName());
            Thread acceptThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptRequests();
                }
            }, "FileDownloader");
            acceptThread.setDaemon(true);
            acceptThread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getResult() {
        return result;
    }

    public synchronized void stop() {
        active = false;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void acceptRequests() {
        while (active && !serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread replyThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        reply(socket);
                    }
                }, "FileDownloader-reply");
                replyThread.setDaemon(true);
                replyThread.start();
            } catch (IOException e) {
                // The socket was closed by stop().
                return;
            }
        }
    }

    /**
     * Answers one request. A "Range: bytes=N-" header starts the body at byte N.
     */
    private void reply(Socket socket) {
        RandomAccessFile input = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
            long offset = 0;
            boolean ranged = false;
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String start = lower.substring(lower.indexOf("bytes=") + 6).split("-")[0].trim();
                    if (start.length() > 0) {
                        offset = Long.parseLong(start);
                        ranged = true;
                    }
                }
            }
            input = openFile();
            StringBuilder head = new StringBuilder(ranged ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            head.append("Content-Type: audio/mpeg\r\nAccept-Ranges: bytes\r\nConnection: close\r\n");
            if (isDownloadOver()) {
                // The whole length is known only once the download is over.
                long total = input.length();
                head.append("Content-Length: ").append(Math.max(0, total - offset)).append("\r\n");
                if (ranged) {
                    head.append("Content-Range: bytes ").append(offset).append("-").append(total - 1).append("/").append(total).append("\r\n");
                }
            }
            head.append("\r\n");
            OutputStream output = socket.getOutputStream();
            output.write(head.toString().getBytes("US-ASCII"));
            input.seek(offset);
            byte[] buffer = new byte[64 * 1024];
            while (active) {
                int count = input.read(buffer);
                if (count > 0) {
                    output.write(buffer, 0, count);
                } else if (isDownloadOver()) {
                    break;
                } else {
                    // Waits for the download to append more bytes.
                    Thread.sleep(100);
                }
            }
            output.flush();
        } catch (IOException | InterruptedException | NumberFormatException e) {
            // The player closed the connection or sent a request this relay does not read.
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The finished download renames the ".temp" file to the name without that suffix.
     */
    private RandomAccessFile openFile() throws IOException {
        if (file.exists()) {
            return new RandomAccessFile(file, "r");
        }
        String path = file.getPath();
        return new RandomAccessFile(path.substring(0, path.length() - ".temp".length()), "r");
    }

    private boolean isDownloadOver() {
        return task.getStatus() == AsyncTask.Status.FINISHED
                || (task.getTotalLength() >= 0 && task.getDownloaded() >= task.getTotalLength());
    }
}
