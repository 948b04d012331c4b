package de.hdodenhof.circleimageview;

/**
 * The resource class of the CircleImageView library, which an Android build generates for each
 * library from the app's resources; the AAR ships without it. Its values are those of the app's
 * R.java.
 */
public final class R {
    public static final class styleable {
        public static final int[] CircleImageView = {
                0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
        };
        public static final int CircleImageView_civ_border_width = 0;
        public static final int CircleImageView_civ_border_color = 1;
        public static final int CircleImageView_civ_border_overlay = 2;
        public static final int CircleImageView_civ_fill_color = 3;
    }
}
