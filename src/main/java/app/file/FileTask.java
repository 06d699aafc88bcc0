package app.file;

import java.io.File;

import com.bumptech.glide.load.resource.SimpleResource;

/**
 * Holds a File value through SimpleResource, starting from the given default.
 */
public class FileTask extends SimpleResource<File> {

    public FileTask(File defaultValue) {
        super(defaultValue);
    }
}
