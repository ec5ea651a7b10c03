package reader;

/**
 * Kind of a lock component or medium: the phone app itself, a card, a cylinder or a wall reader.
 */
public enum ReaderType {
    APP, CARD, CYLINDER, WALLREADER
}
