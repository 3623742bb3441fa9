/*
 * Accepts folders, so the chooser can still move through them, and files whose text after the last
 * dot matches one of the given extensions, ignoring case.
 */
package com.norsarel.ars.touchmenu.editor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter: folders, and files whose extension is one of the given ones, in any case.
 */
public class TouchMenuEditorImageExtentionFilter extends FileFilter {

	private String description;
	private String[] extensions;

	public TouchMenuEditorImageExtentionFilter(String description, String[] extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		// Only the text after the last dot is compared, so photo.tar.PNG is checked as PNG, and a
		// name with no dot at all is refused.
		String extension = name.substring(dot + 1);
		for (String accepted : extensions) {
			if (accepted.equalsIgnoreCase(extension)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
