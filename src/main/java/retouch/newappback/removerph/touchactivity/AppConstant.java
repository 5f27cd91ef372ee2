/*
 * Gathers constants for a photo grid: an album name, three columns, a padding of 8 and the
 * accepted jpg, jpeg and png extensions.
 */
package retouch.newappback.removerph.touchactivity;

import java.util.Arrays;
import java.util.List;

public class AppConstant {
    public static final String PHOTO_ALBUM = "NAT";
    public static final int NUM_OF_COLUMNS = 3;
    public static final int GRID_PADDING = 8;




    public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");
}
