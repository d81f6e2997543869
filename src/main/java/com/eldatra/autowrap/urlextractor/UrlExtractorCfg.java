/*
 * Mutable static paths of the layout tool, the classifier and its model, which main methods
 * overwrite from system properties.
 */
package com.eldatra.autowrap.urlextractor;

/**
 * Configuration of paths to misc tools.
 */

public class UrlExtractorCfg {

	public static String IE_TOOL_PATH = "c:/Projects/CMU/thesis_project/trunk/src/vb/layout2/Project1.exe";
	public static String SVM_CLASSIFY_PATH = "C:/Tools/cygwin/usr/local/bin/svm_classify.exe";
	public static String SVM_MODEL_PATH = "c:/Projects/CMU/thesis_project/test/factiva/svm.model";
	
}
