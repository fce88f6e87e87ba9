package com.talbeto.boybot.model.droid;

public final class ImageEntry {
    public final String title;
    public final String subtitle;
    public final String url;
    public final String caption;
    public String imageName;
    public final int priority;

    public ImageEntry(String title, String subtitle, String url, String caption, String image, String large, int priority) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.caption = caption;
        // Lowercasing comes first, so ".JPG" is stripped too: "/Images/Foo.JPG" becomes "foo". An
        // empty result falls back to "m_standard".
        this.imageName = image.replace("/Images/", "").toLowerCase().replace(".jpg", "");
        if ("".equals(this.imageName)) {
            this.imageName = "M_Standard.jpg".toLowerCase().replace(".jpg", "");
        }
        if ("".equals(large.replace("/Images/", "").toLowerCase().replace(".jpg", ""))) {
            "M_Standard_Large.jpg".toLowerCase().replace(".jpg", "");
        }

        this.priority = priority;
    }
}
