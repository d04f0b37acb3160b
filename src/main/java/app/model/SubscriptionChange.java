/*
 * Tracks a subscriber side and a client side separately, each holding either a target or a change,
 * with a flag recording which kind the last apply call stored. Readers check isTypeChange or
 * isClientChange before picking a getter.
 */
package app.model;

import app.json.ClientChange;
import app.json.ClientTarget;
import app.json.SubscriberTarget;
import app.json.TypeChange;

class SubscriptionChange {
	private SubscriberTarget subscriberTarget;
	/**
	 * Set true by applyTypeChange and false by applySubscriberTarget; neither clears the other
	 * field, so the object the flag does not select may be stale. isClientChange follows the same
	 * rule.
	 */
	private boolean isTypeChange;
	private TypeChange typeChange;
	private ClientTarget clientTarget;
	private boolean isClientChange;
	private ClientChange clientChange;
	
	public SubscriberTarget getSubscriberTarget() {
		return this.subscriberTarget;
	}
	
	public boolean isTypeChange() {
		return this.isTypeChange;
	}
	
	public TypeChange getTypeChange() {
		return this.typeChange;
	}
	
	public ClientTarget getClientTarget() {
		return this.clientTarget;
	}
	
	public boolean isClientChange() {
		return this.isClientChange;
	}
	
	public ClientChange getClientChange() {
		return this.clientChange;
	}
	
	/**
	 * Begins with both flags false and all four references null.
	 */
	public SubscriptionChange() {
	}
	
	private void setSubscriberTarget(SubscriberTarget value) {
		this.subscriberTarget = value;
	}
	
	private void setTypeChangeFlag(boolean value) {
		this.isTypeChange = value;
	}
	
	private void setTypeChange(TypeChange value) {
		this.typeChange = value;
	}
	
	private void setClientTarget(ClientTarget value) {
		this.clientTarget = value;
	}
	
	private void setClientChangeFlag(boolean value) {
		this.isClientChange = value;
	}
	
	private void setClientChange(ClientChange value) {
		this.clientChange = value;
	}
	
	public void applySubscriberTarget(SubscriberTarget target) {
		this.setTypeChangeFlag(false);
		this.setSubscriberTarget(target);
	}
	
	public void applyTypeChange(TypeChange change) {
		this.setTypeChangeFlag(true);
		this.setTypeChange(change);
	}
	
	public void applyClientTarget(ClientTarget target) {
		this.setClientChangeFlag(false);
		this.setClientTarget(target);
	}
	
	public void applyClientChange(ClientChange change) {
		this.setClientChangeFlag(true);
		this.setClientChange(change);
	}
}
