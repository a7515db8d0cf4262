package app.login.types;

/**
 * 登录类型名称的工具类。
 * 提供将登录类型常量映射为可读字符串名称的方法。
 */
public final class LoginTypeNames {
    /**
     * 根据登录类型常量获取对应的名称字符串。
     *
     * @param type 登录类型常量
     * @return 登录类型对应的名称字符串
     * @throws NullPointerException 类型未知时抛出
     */
    public static final String typeName(int type) {
        return typeNameImpl(type);
    }

    /**
     * 根据登录类型常量获取对应的名称字符串（实现方法）。
     *
     * @param type 登录类型常量
     * @return 登录类型对应的名称字符串
     * @throws NullPointerException 类型未知时抛出
     */
    public static String typeNameImpl(int type) {
        // Only types 1 through 6 have names. Any other value reaches `throw null`, which throws
        // NullPointerException, so callers must pass one of these six.
        if (type == 1) {
            return "tempgame";
        } else if (type == 2) {
            return "plat";
        } else if (type == 3) {
            return "google";
        } else if (type == 4) {
            return "facebook";
        } else if (type == 5) {
            return "autoLogin";
        } else if (type != 6) {
            throw null;
        } else {
            return "googleplaygame";
        }
    }
}
