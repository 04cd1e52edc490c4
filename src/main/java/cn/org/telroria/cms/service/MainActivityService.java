package cn.org.telroria.cms.service;

/**
 * The home screen's service object: it holds no state and has no operations.
 */
public class MainActivityService {

    public MainActivityService() {
    }
}
