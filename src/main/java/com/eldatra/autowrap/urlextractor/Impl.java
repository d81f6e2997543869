/*
 * Finds the links on a web page that a trained classifier marks as news stories. The page is
 * fetched and measured by the external layout tool. It is then parsed, and every same-domain text
 * anchor is turned into a Sample whose features are 0/1 flags or ratios scaled by page maxima. The
 * samples are classified in list order, and each result is matched back to its sample by index.
 */
package com.eldatra.autowrap.urlextractor;

import antlr.collections.AST;

import com.eldatra.autowrap.html.Anchor;
import com.eldatra.autowrap.html.LinkLayoutInfo;
import com.eldatra.common.util.javax.Files;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation of URL extractor for news stories (links that link to articles).
 */

class Impl {

	/**
	 * Page-wide maxima used to scale features 6 and 9. Both start at 1, so the division never hits
	 * zero.
	 */
	private static class PageStats {
  	public double maxInnerTextLen;
  	public double maxConsDigCount;
  	public String site;
  }
  
	/**
	 * The temp file exists only for the layout tool and is deleted even if the tool fails. The
	 * same contents are then parsed again to find anchors.
	 */
	static List getNewsUrlsOnPage(String url) throws Exception {
		String contents = Util.fetchPage(url);
		File pageFile = File.createTempFile("page", ".html");
		LinkLayoutInfo linkInfo;
		try {
			Files.replaceContents(pageFile, contents);
			linkInfo = IEUtil.getLinkLayoutInfo(pageFile);
		} finally {
			pageFile.delete();
		}
		AST ast = com.eldatra.autowrap.html.Util.parse(new StringReader(contents));
		PageStats stats = collectPageStats(url, ast);
		List samples = new ArrayList();
		// Anchors rejected by makeSample are skipped, so indices into isPositive refer to the kept
		// samples only.
		for (Iterator it = com.eldatra.autowrap.html.Util.getAnchors(ast).iterator(); it.hasNext();) {
			Anchor anchor = (Anchor)it.next();
			Sample sample = makeSample(linkInfo, stats, anchor);
			if (sample != null)
				samples.add(sample);
		}
		// Each positive result yields the sample's info, which is the Anchor it was built from.
		boolean[] isPositive = SVMLightUtil.classify(samples);
		List out = new ArrayList();
		for (int i = 0; i < isPositive.length; i++)
			if (isPositive[i])
				out.add(((Sample)samples.get(i)).getInfo());
		return out;
	}

	private static PageStats collectPageStats(String site, AST ast) {
		PageStats stats = new PageStats();
		stats.site = site;
		stats.maxInnerTextLen = 1;
		stats.maxConsDigCount = 1;
		// Applies the same text and same-domain filter as makeSample, so features 6 and 9 fall
		// between 0 and 1.
		for (Iterator it = com.eldatra.autowrap.html.Util.getAnchors(ast).iterator(); it.hasNext();) {
			Anchor a = (Anchor)it.next();
			if (isTextAnchor(a) && isSameDomain(site, a.getHref()) == 1) {
				if (a.hasContent() && stats.maxInnerTextLen < a.getInnerText().length())
					stats.maxInnerTextLen = a.getInnerText().length();
				if (stats.maxConsDigCount < maxConsecutiveDigitsCount(a.getHref()))
					stats.maxConsDigCount = maxConsecutiveDigitsCount(a.getHref());
			}
		}
		return stats;
	}
  
	private static Sample makeSample(LinkLayoutInfo layoutInfo, PageStats stats, Anchor anchor) {
		// check if text anchor (i.e. is a text link, not an image link)
		if (!isTextAnchor(anchor))
			return null;
		// check if same domain
		if (isSameDomain(stats.site, anchor.getHref()) != 1)
			return null;
		Sample sample = new Sample(anchor);
		// Ids are added in rising order, as SVMlight lines require, and feature 8 is omitted when
		// nothing matches, which that format reads as 0. Example: 30 characters of inner text with
		// a page maximum of 60 give feature 6 the value 0.5.
		sample
			.addFeature(2, contains("story", anchor.getHref()))
			.addFeature(3, contains("news", anchor.getHref()))
			.addFeature(4, contains("article", anchor.getHref()))
			.addFeature(5, contains("id", anchor.getHref()))
			.addFeature(6, (anchor.hasContent() ? anchor.getInnerText().length() : 0) / stats.maxInnerTextLen);
		int matchCount = getLayoutMatchCount(layoutInfo, anchor.getHref());
		sample.addFeature(7, matchCount);
		if (matchCount > 0) {
			sample.addFeature(8, getLayoutWidth(layoutInfo, anchor.getHref()));
		}
		sample
			.addFeature(9, maxConsecutiveDigitsCount(anchor.getHref()) / stats.maxConsDigCount)
			.addFeature(10, contains("detail", anchor.getHref()))
			.addFeature(11, maxColumnWidth(layoutInfo, anchor.getHref()));
		return sample;
	}
  
	private static int countDigits(String str) {
  	int c = 0;
  	for (int i = 0; i < str.length(); i++)  		
  		if (Character.isDigit(str.charAt(i)))
  			c += 1;
  	return c;
  }
  
  /**
   * Strips a leading http or https scheme, then keeps the length of the longest single match of
   * the character class, not a count of digits. The pattern can match empty strings, so the result
   * is 0 when no character matches.
   */
  private static int maxConsecutiveDigitsCount(String href) {
  	int max = 0;
  	href = href.replaceAll("^https?://", "");
		Pattern p = Pattern.compile("[0-9-/]*");
		Matcher m = p.matcher(href);
		while (m.find())
			if (max < m.group().length())
				max = m.group().length();
		return max;
  }
  
  private static int contains(String search, String in) {
  	return in.toLowerCase().indexOf(search.toLowerCase()) >= 0 ? 1 : 0;
  }
  
  /**
   * Widest offsetWidth among the matching layout entries, as a fraction of the layout's maximum
   * width.
   */
  private static double getLayoutWidth(LinkLayoutInfo layoutInfo, String href) {
  	List matches = layoutInfo.findMatchingAnchors(href);
  	if (matches.isEmpty())
  		return 0;
  	else {
  		int maxWidth = 0;
  		for (Iterator it = matches.iterator(); it.hasNext();) {
  			LinkLayoutInfo.Info info = (LinkLayoutInfo.Info)it.next();
  			if (maxWidth < info.offsetWidth)
  				maxWidth = info.offsetWidth;
  		}
  		return (double)maxWidth / (double)layoutInfo.getMaxWidth();
  	}
  }
  
  private static int getLayoutMatchCount(LinkLayoutInfo layoutInfo, String href) {
  	List matches = layoutInfo.findMatchingAnchors(href);
  	return matches.size();
  }

  /**
   * Mean offsetWidth of all layout entries at target's x, using integer division, so widths 300
   * and 301 give 300. A count of 0 yields 0.
   */
  private static int columnWidth(LinkLayoutInfo layoutInfo, LinkLayoutInfo.Info target) {
  	int count = 0;
  	int total = 0;
  	for (Iterator it = layoutInfo.getAll().iterator(); it.hasNext();) {
  		LinkLayoutInfo.Info info = (LinkLayoutInfo.Info)it.next();
  		if (target.x == info.x) {
  			total += info.offsetWidth;
  			count += 1;
  		}
  	}
  	int mean = count > 0 ? total / count : 0;
  	return mean;
  }
	
	/**
	 * Takes the column mean for each matching entry, keeps the largest and scales it by the
	 * layout's maximum width.
	 */
	private static double maxColumnWidth(LinkLayoutInfo layoutInfo, String href) {
		List matches = layoutInfo.findMatchingAnchors(href);
		if (matches.isEmpty())
			return 0;
		else {
			int maxWidth = 0;
  		for (Iterator it = matches.iterator(); it.hasNext();) {
  			LinkLayoutInfo.Info info = (LinkLayoutInfo.Info)it.next();
  			int width = columnWidth(layoutInfo, info);
  			if (maxWidth < width)
  				maxWidth = width;
  		}
  		return (double)maxWidth / (double)layoutInfo.getMaxWidth();
		}
	}
  
  private static int isSameDomain(String site, String href) {
  	Pattern p = Pattern.compile("https?://[^.]*.([^/]*).*");
  	Matcher hrefMatcher = p.matcher(href);
  	if (hrefMatcher.lookingAt()) {
  		String hrefDomain = hrefMatcher.group(1);
  		Matcher siteMatcher = p.matcher(site);
  		if (siteMatcher.lookingAt()) {
  			String siteDomain = siteMatcher.group(1);
  			if (siteDomain.equals(hrefDomain))
  				return 1;
  			else
  				return 0;
  		}
  		else
  			throw new RuntimeException("Regex mismatch: "+site);
  	}
  	else {
  		// relative links are treated as being on the same domain
  		return 1;
  	}
  }
  
	/**
	 * Requires content, an href and at least one letter or digit, so punctuation-only links are
	 * excluded.
	 */
	private static boolean isTextAnchor(Anchor a) {
		if (!a.hasContent() || a.getHref() == null)
			return false;
		String text = a.getInnerText();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isLetterOrDigit(c))
				return true;
		}
		return false;
	}

	/**
	 * System properties, when set, replace the configured paths before any tool runs.
	 */
	public static void main(String[] argv) throws Exception {
		String ieToolPath = System.getProperty("urlextractor.ietoolpath");
		if (ieToolPath != null)
			UrlExtractorCfg.IE_TOOL_PATH = ieToolPath;
		String svmClassifyPath = System.getProperty("urlextractor.svmclassifypath");
		if (svmClassifyPath != null)
			UrlExtractorCfg.SVM_CLASSIFY_PATH = svmClassifyPath;
		String svmModelPath = System.getProperty("urlextractor.svmmodelpath");
		if (svmModelPath != null)
			UrlExtractorCfg.SVM_MODEL_PATH = svmModelPath;
		List anchors = getNewsUrlsOnPage(argv[0]);
		for (Iterator it = anchors.iterator(); it.hasNext();) {
			Anchor a = (Anchor)it.next();
			System.out.println(a.getInnerText());
			System.out.println(" "+a.getHref());
			System.out.println();
		}
	}
  
}
