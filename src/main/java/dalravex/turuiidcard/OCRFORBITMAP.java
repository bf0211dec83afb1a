package dalravex.turuiidcard;

/**
 * Bitmap counterpart of OCRFORPATH; the demo screen only holds an instance.
 */
public class OCRFORBITMAP {
}
