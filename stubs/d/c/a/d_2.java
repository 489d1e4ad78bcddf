package d.c.a;

/**
 * Stand-in for the country picker library's pick listener, which no registry serves under this
 * name.
 */
public interface d_2 {
    void a(String name, String code, String dialCode, int flagDrawableResID);
}
