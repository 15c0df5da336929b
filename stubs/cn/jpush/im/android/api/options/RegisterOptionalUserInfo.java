// Stand-in for JMessage's RegisterOptionalUserInfo: extra profile data for register (the app sets none).
package cn.jpush.im.android.api.options;

public class RegisterOptionalUserInfo {
}
