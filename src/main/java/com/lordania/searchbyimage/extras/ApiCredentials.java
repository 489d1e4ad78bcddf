package com.lordania.searchbyimage.extras;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * The image host accounts, read from the settings file image_hosts.properties shipped with the
 * app: "accounts" lists the account names, and each account gives cloud_name, api_key,
 * api_secret and upload_prefix (the host's address) under its name.
 */
public class ApiCredentials {

    static final String SETTINGS = "/image_hosts.properties";
    private static final String[] KEYS = {"cloud_name", "api_key", "api_secret", "upload_prefix"};
    private static final Random random = new Random();

    /**
     * Returns the config of one account picked at random.
     */
    public static Map<String, Object> getRandomConfig() {
        Properties settings = new Properties();
        try (InputStream in = ApiCredentials.class.getResourceAsStream(SETTINGS)) {
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String[] accounts = settings.getProperty("accounts").split(",");
        String account = accounts[random.nextInt(accounts.length)].trim();
        Map<String, Object> config = new HashMap<>();
        for (String key : KEYS) {
            config.put(key, settings.getProperty(account + "." + key));
        }
        return config;
    }
}
