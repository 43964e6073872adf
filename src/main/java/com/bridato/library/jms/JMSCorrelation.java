/*
 * Builds correlation IDs that pair a request with its reply: one reference gets "?" for the
 * request and "!" for the response. The selector matches only the response form.
 */
package com.bridato.library.jms;

import com.bridato.library.util.ReferenceFactory;

public class JMSCorrelation
{
	private String correlation;
	public JMSCorrelation()
	{
		correlation=ReferenceFactory.getInstance().make();
	}
	public JMSCorrelation(String id)
	{
		// Drops the leading marker, so both "?abc" and "!abc" give "abc".
		correlation=id.substring(1);
	}
	public String request()
	{
		return new StringBuffer("?").append(correlation).toString();
	}
	public String response()
	{
		return new StringBuffer("!").append(correlation).toString();
	}
	public String responseSelector()
	{
		StringBuffer buffer=new StringBuffer();
		buffer.append("JMSCorrelationID = '");
		buffer.append('!');
		buffer.append(correlation);
		buffer.append('\'');
		return buffer.toString();
	}
}
