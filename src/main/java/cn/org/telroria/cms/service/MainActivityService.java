package cn.org.telroria.cms.service;

/**
 * Created by HomeFragment with new and kept in a field; nothing calls it.
 */
public class MainActivityService {

    public MainActivityService() {
    }
}
