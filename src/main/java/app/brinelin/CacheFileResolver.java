package app.brinelin;

import android.content.Context;

import java.io.File;

/**
 * Resolves the cache file for a source path and a screen resolution.
 */
public class CacheFileResolver {
	
	File filesDir;
	
	public CacheFileResolver(Context context) {
		filesDir = context.getFilesDir();
	}
	
	/**
	 * Get the cached file according to the following file naming scheme:
	 * <files_dir>/(source path).hashCode()_(screenResolution)
	 * 
	 * @return File for the source (url or absolute path) cache specific to the
	 *     provided screen resolution
	 */
	public File cacheFileFor(String sourceAbsolutePath, int screenResolution) {
		// The name is the path's String hash and the resolution, for example "-1234_480";
		// different paths with equal hashes share a file.
		String fileName = String.
				valueOf(sourceAbsolutePath.hashCode())
				+ "_" + Integer.toString(screenResolution);
		return new File(filesDir, fileName);
	}
}
