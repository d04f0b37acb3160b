/*
 * Adds one Message response, with a plain getter and setter, on top of ErrorInfo.
 */
package app.json;

public class ResponseHolder extends ErrorInfo
{
   private Message response;

   public Message getResponse()
   {
      return response;
   }

   public void setResponse(Message value)
   {
      response = value;
   }

}
