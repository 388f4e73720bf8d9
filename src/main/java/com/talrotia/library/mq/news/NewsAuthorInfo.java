package com.talrotia.library.mq.news;

/**
 * One commentary author: name, column title, avatar URL, the category it is listed under,
 * its id ("title－author", used as topic and cache key) and the share URL of its articles.
 */
public class NewsAuthorInfo {
    private String author;
    private String title;
    private String imageUrl;
    private String category;
    private String topic;
    private String shareUrl;

    public NewsAuthorInfo(String author, String title, String imageUrl, String category, String topic, String shareUrl) {
        this.author = author;
        this.title = title;
        this.imageUrl = imageUrl;
        this.category = category;
        this.topic = topic;
        this.shareUrl = shareUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTopic() {
        return topic;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
