package it.nbf.mandorlacchio.helpers.camera;

/**
 * Size and rotation of one preview frame, handed to the frame processor with it.
 * The rotation is one of the FirebaseVisionImageMetadata ROTATION_ constants.
 */
public class FrameMetadata {

    private final int width;
    private final int height;
    private final int rotation;

    public FrameMetadata(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
