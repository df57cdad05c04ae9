package in.apic.apic.db;

import io.realm.RealmObject;

/**
 * One collected image; io.realm.RealmImageUrlRealmProxy stores it in a Realm table.
 */
public class RealmImageUrl extends RealmObject {
    /**
     * Realm queries this field by the name "imageUrl", so a rename changes what those queries
     * match.
     */
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
