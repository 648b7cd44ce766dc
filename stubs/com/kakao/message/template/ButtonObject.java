// Stand-in for the Kakao SDK's ButtonObject (com.kakao.message.template): not the real SDK; holds what was built.
package com.kakao.message.template;

public class ButtonObject {
    private final String title;
    private final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public LinkObject getLink() {
        return link;
    }
}
