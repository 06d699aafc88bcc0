package app.file;

import java.io.File;

import com.bumptech.glide.load.resource.SimpleResource;

/**
 * Holds a File as a Glide resource.
 */
public class FileResource extends SimpleResource<File> {

    /**
     * Glide gets this same File back as the resource's value.
     */
    public FileResource(File file) {
        super(file);
    }
}
