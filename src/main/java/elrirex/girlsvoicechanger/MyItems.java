package elrirex.girlsvoicechanger;

/**
 * One row of the voice list: the play/pause image, the voice's name and its icon.
 */
public class MyItems {

    private int imageId;
    private String title;
    private int imageId2;

    public MyItems(int imageId, String title, int imageId2) {
        this.imageId = imageId;
        this.title = title;
        this.imageId2 = imageId2;
    }

    public int getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public int getImageId2() {
        return imageId2;
    }
}
