/*
 * Records either a plain target or a change for the source, and separately for the destination,
 * with a flag telling which kind the last apply call stored. Callers fill each side through the
 * apply methods and read the flag before choosing which getter to trust.
 */
package app.model;

import app.json.DestinationChange;
import app.json.DestinationTarget;
import app.json.SourceChange;
import app.json.SourceTarget;

class ChangeSet {
	private SourceTarget sourceTarget;
	/**
	 * Set true by applySourceChange and false by applySourceTarget; neither clears the other
	 * object, so the one the flag does not select may be stale. The destination pair follows the
	 * same rule.
	 */
	private boolean isSourceChange;
	private SourceChange sourceChange;
	private DestinationTarget destinationTarget;
	private boolean isDestinationChange;
	private DestinationChange destinationChange;
	
	public SourceTarget getSourceTarget() {
		return this.sourceTarget;
	}
	
	public boolean isSourceChange() {
		return this.isSourceChange;
	}
	
	public SourceChange getSourceChange() {
		return this.sourceChange;
	}
	
	public DestinationTarget getDestinationTarget() {
		return this.destinationTarget;
	}
	
	public boolean isDestinationChange() {
		return this.isDestinationChange;
	}
	
	public DestinationChange getDestinationChange() {
		return this.destinationChange;
	}
	
	/**
	 * Starts with both flags false and every reference null.
	 */
	public ChangeSet() {
	}
	
	private void setSourceTarget(SourceTarget value) {
		this.sourceTarget = value;
	}
	
	private void setSourceChangeFlag(boolean value) {
		this.isSourceChange = value;
	}
	
	private void setSourceChange(SourceChange value) {
		this.sourceChange = value;
	}
	
	private void setDestinationTarget(DestinationTarget value) {
		this.destinationTarget = value;
	}
	
	private void setDestinationChangeFlag(boolean value) {
		this.isDestinationChange = value;
	}
	
	private void setDestinationChange(DestinationChange value) {
		this.destinationChange = value;
	}
	
	public void applySourceTarget(SourceTarget target) {
		this.setSourceChangeFlag(false);
		this.setSourceTarget(target);
	}
	
	public void applySourceChange(SourceChange change) {
		this.setSourceChangeFlag(true);
		this.setSourceChange(change);
	}
	
	public void applyDestinationTarget(DestinationTarget target) {
		this.setDestinationChangeFlag(false);
		this.setDestinationTarget(target);
	}
	
	public void applyDestinationChange(DestinationChange change) {
		this.setDestinationChangeFlag(true);
		this.setDestinationChange(change);
	}
}
