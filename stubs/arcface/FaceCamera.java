// Stand-in for the ArcFace face SDK and camera (see the class comment).
package arcface;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the ArcFace camera and feature extraction: the face in front of the camera is named
 * by the system property "arcface.face" (default "owner"; empty = no face), and its feature is a
 * stable digest of that name, so the same face always gives the same feature.
 */
public final class FaceCamera {

    private FaceCamera() {
    }

    /** The feature of the face in front of the camera, or null when there is none. */
    public static String captureFeature() {
        String face = System.getProperty("arcface.face", "owner");
        if (face.isEmpty()) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(("arcface:" + face).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
