/*
 * Holds one local video's metadata as a single object; only the file path is exposed through a
 * getter.
 */
package cn.org.telroria.cms;

/**
 * 本地视频（MediaStore.Video 的一行）
 */
public class VideoInfo {

    private int id;
    private String title;
    private String album;
    private String artist;
    private String displayName;
    private String mimeType;
    private String path;
    private long size;
    private long duration;

    /**
     * Takes every column in one call, in the order id, title, album, artist, display name, MIME
     * type, path, size, duration.
     */
    public VideoInfo(int id, String title, String album, String artist, String displayName,
            String mimeType, String path, long size, long duration) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }
}
