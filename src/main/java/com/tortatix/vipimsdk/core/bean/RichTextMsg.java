/*
 * Read-only holder of a rich-text card's title, text, image URL and link URL. Having no setters,
 * it is filled only when the JSON content is mapped onto its fields by name.
 */
package com.tortatix.vipimsdk.core.bean;

/**
 * A rich-text card from the service manager, parsed from a RICH_TEXT message's JSON content.
 */
public class RichTextMsg {
    private String title;
    private String content;
    private String imageUrl;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
