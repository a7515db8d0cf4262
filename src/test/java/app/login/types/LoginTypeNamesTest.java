/*
 * Checks that types 1 to 6 map to their names, and that an unmapped type such as 7 throws
 * NullPointerException.
 */
package app.login.types;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginTypeNamesTest {

    @Test
    public void namesTypesOneToSix() {
        String[] names = {"tempgame", "plat", "google", "facebook", "autoLogin", "googleplaygame"};
        for (int type = 1; type <= 6; type++) {
            assertEquals(names[type - 1], LoginTypeNames.typeName(type));
        }
    }

    @Test(expected = NullPointerException.class)
    public void unknownTypeThrows() {
        LoginTypeNames.typeName(7);
    }
}
