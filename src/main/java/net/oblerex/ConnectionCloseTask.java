package net.oblerex;

import codec.binary.MuteHandler;

class ConnectionCloseTask extends MuteHandler
{
	final BaseLink connection;
	final BaseLink outer;

	ConnectionCloseTask(BaseLink outer, BaseLink connection)
	{
		super();
		this.outer = outer;
		this.connection = connection;
	}

	/**
	 * Failures while finishing the accept are swallowed, so this callback never throws.
	 */
	@Override
	public void getContent()
	{
		try
		{
			this.connection.finishAccept();
		}
		catch(Exception ex)
		{
		}
	}
}
