package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean;

/**
 * One chat message. userid is set on the user's own messages only; contenttype is "0" text, "1" an
 * image, "2" a video (content its cover, video the file), "3" a FAQ card (title, description,
 * questionId), "4" an emoji picture. read is "1" once the service has read it, readContent the text
 * that says so.
 */
public class ChatListBean {
    private String chatId;
    private String userid;
    private String contenttype;
    private String title;
    private String content;
    private String description;
    private String questionId;
    private String video;
    private String serviceNick;
    private String avatarImages;
    private String dateStr;
    private String read;
    private String readContent;
    /** Where the message's row is in the list, set when it is bound. */
    private transient int uiPos;

    public String getChatId() {
        return chatId;
    }

    /** The id as a number, for ordering; 0 when it is none. */
    public long chatIdNum() {
        try {
            return Long.parseLong(chatId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isOnUserId() {
        return userid != null && !userid.isEmpty();
    }

    public String getContenttype() {
        return contenttype;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getVideo() {
        return video;
    }

    public String getServiceNick() {
        return serviceNick;
    }

    public String getAvatarImages() {
        return avatarImages;
    }

    public String getDateStr() {
        return dateStr;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public boolean isUnRead() {
        return !"1".equals(read);
    }

    public String getReadContent() {
        return readContent;
    }

    public void setReadContent(String readContent) {
        this.readContent = readContent;
    }

    /** The read state as shown under the user's message. */
    public String getIsReadContent() {
        return readContent == null ? "" : readContent;
    }

    public int getUiPos() {
        return uiPos;
    }

    public void setUiPos(int uiPos) {
        this.uiPos = uiPos;
    }
}
