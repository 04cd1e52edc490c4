/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package cn.org.telroria.cms;

public final class Manifest {
    public final static class permission {
        public static final String JPUSH_MESSAGE = "cn.org.telroria.cms.permission.JPUSH_MESSAGE";
    }
}
