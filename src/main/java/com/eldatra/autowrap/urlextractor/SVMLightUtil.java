/*
 * Writes the samples in SVMlight text format to a temp file and runs the configured classifier on
 * it with the model. It then reads one score per sample from the output file. A score of 0 or more
 * counts as positive, and result i belongs to sample i.
 */
package com.eldatra.autowrap.urlextractor;

import com.eldatra.common.util.javax.Files;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Interface to SVMLight code. Allows positive/negative classification of samples.
 */

public class SVMLightUtil {

	public static boolean[] classify(List samples) throws Exception {
		List lines = new ArrayList();
		for (Iterator it = samples.iterator(); it.hasNext();)
			lines.add(toSvmSample((Sample)it.next()));
		File tmpSampleFile = File.createTempFile("svm", "samples");
		File tmpOutputFile = File.createTempFile("svm", "output");
		Util.printLines(lines, tmpSampleFile);
		Util.runProcess(
			UrlExtractorCfg.SVM_CLASSIFY_PATH,
			new String[] {
				tmpSampleFile.getPath(),
				UrlExtractorCfg.SVM_MODEL_PATH, 
				tmpOutputFile.getPath()
			}
		);
		// Runs of CR and LF split together, so blank lines drop out. A missing or non-numeric line
		// for sample i is reported as line i+1.
		String[] outLines = Files.contentsAsString(tmpOutputFile).split("[\n\r]+");
		tmpOutputFile.delete();
		boolean[] out = new boolean[samples.size()];
		for (int i = 0; i < out.length; i++) {
			try {
				out[i] = Double.parseDouble(outLines[i]) >= 0;
			} catch (Exception e) {
				throw new Exception("Couldn't parse line " + (i + 1) + " of the classifier output as double", e);
			}
		}
		return out;
	}

	/**
	 * Produces lines like "0 2:1.0 3:0.0", with label 0 for unlabelled samples and features in
	 * insertion order.
	 */
	public static String toSvmSample(Sample sample) {
		StringBuffer sb = new StringBuffer();
		if (sample.hasLabel())
			if (sample.isPositive())
				sb.append("+1");
			else
				sb.append("-1");
		else
			sb.append("0");
		for (Iterator it = sample.features().iterator(); it.hasNext();) {
			Feature feature = (Feature)it.next();
			sb
				.append(' ')
				.append(feature.idAsInt())
				.append(':')
				.append(feature.valueAsDouble());
		}
		return sb.toString();
	}

}
