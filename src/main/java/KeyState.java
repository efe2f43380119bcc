/**
 * The keys held down, as the screens' key and pointer handlers set them; the frame logic polls and
 * clears them.
 */
public final class KeyState {
    /**
     * Static and shared by every screen, so a flag set by one handler stays set until the frame
     * logic clears it.
     */
    public static boolean up;
    public static boolean down;
    public static boolean left;
    public static boolean right;
    public static boolean fire;
    public static boolean num1;
    public static boolean num2;
    public static boolean num3;
    public static boolean num4;
    public static boolean num5;
    public static boolean num6;
    public static boolean num7;
    public static boolean softLeft;
    public static boolean softRight;
    public static boolean menuRequested;
}
