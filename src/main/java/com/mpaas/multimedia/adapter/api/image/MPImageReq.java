/*
 * Describes which image to load. Each typed setter stores its source and calls generateImagePath,
 * which records the load type and derives the single path string the image service uses. The last
 * typed setter called decides both type and path, while setPath replaces the path without changing
 * the load type.
 */
package com.mpaas.multimedia.adapter.api.image;

/**
 * load 图片时输入的请求结构
 */
public class MPImageReq {

    public static enum LoadType {
        URL,
        CLOUD_ID,
        RES_ID,
        ASSETS,
        BYTES
    }

    /**
     * Null until a typed setter runs. A request built with setPath alone keeps it null, and the
     * service treats that as a path load.
     */
    private LoadType loadType;
    private String assets;
    private byte[] bytes;
    private String cloudId;
    private String path;
    private int resId;
    private String url;

    /**
     * 生成图片路径
     * @param loadType
     */
    public void generateImagePath(LoadType loadType) {
        this.loadType = loadType;
        switch (loadType) {
            case URL:
                path = url;
                break;
            case ASSETS:
                path = "file:///[asset]/" + assets;
                break;
            case RES_ID:
                path = "res://drawable/" + resId;
                break;
            case BYTES:
                break;
            case CLOUD_ID:
            default:
                path = cloudId;
                break;
        }
    }

    /**
     * @return assets
     */
    public String getAssets() {
        return this.assets;
    }

    /**
     * @return bytes
     */
    public byte[] getBytes() {
        return this.bytes;
    }

    /**
     * @return cloudId
     */
    public String getCloudId() {
        return this.cloudId;
    }

    /**
     * @return loadType
     */
    public LoadType getLoadType() {
        return this.loadType;
    }

    /**
     * @return path
     */
    public String getPath() {
        return this.path;
    }

    /**
     * @return resId
     */
    public int getResId() {
        return this.resId;
    }

    /**
     * @return url
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * @param assets
     */
    public void setAssets(String assets) {
        this.assets = assets;
        generateImagePath(LoadType.ASSETS);
    }

    /**
     * @param bytes
     */
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
        generateImagePath(LoadType.BYTES);
    }

    /**
     * @param cloudId
     */
    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
        generateImagePath(LoadType.CLOUD_ID);
    }

    /**
     * 设置文件路径，一般用于本地文件路径
     * @param path 如 file:///data/xxx.jpg
     */
    public void setPath(String path) {
        // Leaves loadType alone, so calling it after setUrl keeps type URL but uses the new path.
        this.path = path;
    }

    /**
     * @param resId
     */
    public void setResId(int resId) {
        this.resId = resId;
        generateImagePath(LoadType.RES_ID);
    }

    /**
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
        generateImagePath(LoadType.URL);
    }
}
