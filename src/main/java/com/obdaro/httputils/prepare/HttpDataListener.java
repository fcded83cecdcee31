/*
 * Callbacks that HttpDataDeal invokes with a request's result text, one for each kind of request.
 */
package com.obdaro.httputils.prepare;

public interface HttpDataListener {
 public void didIsVersion(String data);

 public void didUserLogin(String data);

 public void didUserMain(String data);

 public void diddownphoto(String data);

 public void didmodify(String data);

 public void didupdatephoto(String data);
}
