/* Stand-in for the amlzq sign-in library (WeChat sharing is not rebuilt): only what the app calls. */
package com.amlzq.android.oauth.wx;

public class WXShareEntity {
    private String imgUrl;
    private String msg;
    private String title;
    private String url;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "WXShareEntity{title='" + title + "', msg='" + msg + "', url='" + url + "', imgUrl='" + imgUrl + "'}";
    }
}
