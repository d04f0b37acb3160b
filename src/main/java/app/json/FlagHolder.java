/*
 * Holds one boolean flag that any class can read but only this package can set.
 */
package app.json;

public class FlagHolder extends BaseEntity
{

   private boolean flag;

   public boolean isFlagged()
   {
      return flag;
   }


   void setFlagged(boolean value)
   {
      flag = value;
   }
}
