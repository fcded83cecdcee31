/*
 * Callback interface with six methods, each delivering one String result to its implementer.
 */
package com.obdaro.activity;

public interface DataListener {
    void didUserMain(final String o);

    void didUserLogin(final String o);
  
	void didmodify(String o);
	
	void didIsVersion(String o);
	
	void diddownphoto(String o);
	
	void didupdatephoto(String o);
}
