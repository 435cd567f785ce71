/*
 * Holds an image's width, height and path as entries of a raw HashMap.
 */
package garteto.resources;

import java.util.HashMap;

@SuppressWarnings("serial")
class ImageInfo extends HashMap {

    ImageInfo(int width, int height, String path){
        put("width", width);
        put("height", height);
        put("path", path);
    }
}
