package norvonix.sign;

/** Only the type of a field in Websigner that nothing uses. */
public class P12Store {
}
