/*
 * Generates linked static HTML pages: an index of countries, one page per country listing its
 * cities in columns of five, and one info page per city. Each child page is written to its own
 * FileOut and closed before the parent writes a link to its file name.
 */
package com.eldatra.autowrap.model;

import com.eldatra.autowrap.common.CSVReader;

import java.io.FileReader;

public class gen {

public void top(Out out, Relation countries, Relation cities) {
	out.write("<html>");

	out.write("<body>");
	
	out.write("<ul>");
	
	for( RowIterator it = countries.iterator(); it.hasNext(); ){
		Row country = it.next();
		
		FileOut tmp = new FileOut();
		
		// Cities are filtered with a condition text built from the country's id field.
		city_list2(tmp, cities.select("countryId="+country.get("id")));
		
		tmp.close();
		
		out.write("<li><a href='"+tmp.getFilename()+"'>"+country.get("name")+"</a></li>");
	}
	
	out.write("</ul>");

	out.write("</body>");
	
	out.write("</html>");
}

public void city_list(Out out, Relation cities) {
	out.write("<html>");

	out.write("<body>");
	
	Relation head = cities.head(5);

	city_list_helper(out, head);
	
	// city_list pages through the rows five at a time, recursing on the remainder and linking to
	// it with Next.
	Relation tail = cities.tail(5);
	if( tail.rows() > 0 ) {
		FileOut tmp = new FileOut();
		
		city_list(tmp, tail);
		
		tmp.close();

		out.write("<a href='"+tmp.getFilename()+"'>Next</a>");
	}

	out.write("</body>");
	
	out.write("</html>");

}

public void city_list2(Out out, Relation cities) {
	out.write("<html>");

	out.write("<body>");
	
	out.write("<table><tr>");
	
	Relation head = cities.head(5);
	
	// Each pass emits one column of up to five cities, so 12 cities give columns of 5, 5 and 2.
	while( head.rows() > 0 ) {
		
		out.write("<td valign='top'>");

		city_list_helper(out, head);
		
		out.write("</td>");
		
		cities = cities.tail(5);
		head = cities.head(5);

	}
	
	out.write("</tr></table>");
	
	out.write("</body>");
	
	out.write("</html>");
	
}

public void city_list_helper(Out out, Relation cities) {
	out.write("<ul>");
	
	for( RowIterator it = cities.iterator(); it.hasNext(); ){
		Row city = it.next();
		
		FileOut tmp = new FileOut();
		
		city_info(tmp, city);
		
		tmp.close();
		
		out.write("<li><a href='"+tmp.getFilename()+"'>"+city.get("name")+"</a></li>");
	}
	
	out.write("</ul>");
}

public void city_info(Out out, Row city) {
	out.write("<html>");

	out.write("<body>");
	
	out.write("<table>");
	
	out.write("<tr><td>Elevation:</td><td>"+city.get("elev")+" feet</td></tr>");
	
	out.write("<tr><td>Latitude:</td><td>"+city.get("lat")+"</td></tr>");
	
	out.write("<tr><td>Longitude:</td><td>"+city.get("lon")+"</td></tr>");
	
	out.write("</table>");
	
	out.write("</body>");
	
	out.write("</html>");
}

public static void main(String[] args) throws Exception {
	gen g = new gen();
	
	FileOut f = new FileOut();
	// Both CSV files are read from the working directory, and every page, including this index, is
	// created there.
	g.top(f, new Relation(new CSVReader(new FileReader("countries.csv"))), new Relation(new CSVReader(new FileReader("cities.csv"))));
	f.close();
	
}
}
