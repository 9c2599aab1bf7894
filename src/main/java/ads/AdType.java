package ads;

/*
 * Style of an in-screen message: STANDARD for news, PRIMARY for errors, SECONDARY for confirmations.
 */
public enum AdType {
    STANDARD, PRIMARY, SECONDARY
}
