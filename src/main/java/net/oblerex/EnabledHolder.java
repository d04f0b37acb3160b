/*
 * Holds one boolean, false by default; unlike the other holders in this package, its setter is
 * public.
 */
package net.oblerex;

import codec.binary.AttributeMap;

class EnabledHolder extends AttributeMap {

		private boolean enabled;
		public boolean isEnabled() {
			return this.enabled;
		}

		public EnabledHolder() {}

    public void setEnabled(boolean enabled){
      this.enabled = enabled;
    }
}
