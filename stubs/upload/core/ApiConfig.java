package upload.core;

import com.cloudinary.Cloudinary;

import java.util.Map;

/**
 * Stand-in for the upload client's ApiConfig, which no registry serves under this name. It hands
 * the work on to the Cloudinary client, whose API it has: uploader().upload(InputStream, Map)
 * sends the image to the host at the config's upload_prefix and returns the host's answer as a
 * Map, whose "url" entry is the uploaded image's address.
 */
public class ApiConfig extends Cloudinary {

    public ApiConfig(Map config) {
        super(config);
    }
}
