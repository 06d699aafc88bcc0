package app.file;

import java.io.File;

import app.resource.ValueHolder;

/**
 * Holds a File value through ValueHolder, starting from the given default.
 */
public class FileTask extends ValueHolder<File> {

    public FileTask(File defaultValue) {
        super(defaultValue);
    }
}
