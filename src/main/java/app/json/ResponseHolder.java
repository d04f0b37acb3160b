package app.json;

/**
 * Plain holder. The response is null until setResponse is called.
 */
public class ResponseHolder extends ErrorInfo
{
   private Response response;

   public Response getResponse()
   {
      return response;
   }

   public void setResponse(Response value)
   {
      response = value;
   }

}
