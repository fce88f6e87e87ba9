/*
 * Holds one image entry and normalizes the image path into a bare lowercase name.
 */
package com.talbeto.boybot.model.droid;

public final class ImageEntry {
    public final String category;
    public final String productId;
    public final String name;
    public final String caption;
    public String imageName;
    public final int xp;

    public ImageEntry(String category, String productId, String name, String caption, String image, String large, int xp) {
        this.category = category;
        this.productId = productId;
        this.name = name;
        this.caption = caption;
        // Example: /Images/Foo.JPG becomes Foo.JPG, then foo.jpg, then foo; lowercasing first lets
        // an upper-case extension be stripped too. image must not be null.
        this.imageName = image.replace("/Images/", "").toLowerCase().replace(".jpg", "");
        // An empty result falls back to m_standard.
        if ("".equals(this.imageName)) {
            this.imageName = "M_Standard.jpg".toLowerCase().replace(".jpg", "");
        }
        if ("".equals(large.replace("/Images/", "").toLowerCase().replace(".jpg", ""))) {
            "M_Standard_Large.jpg".toLowerCase().replace(".jpg", "");
        }

        this.xp = xp;
    }
}
