/*
 * Callback that receives the outcome text of a photo download request.
 */
package com.obdaro.httputils.prepare;

public interface DownphotoListener {
   public void downphoto(String data);
}
