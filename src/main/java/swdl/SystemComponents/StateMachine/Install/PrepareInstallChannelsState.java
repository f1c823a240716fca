/*
 * Splits a LAN's channel installation into batches and steps the install state machine through
 * them. execute builds the first batch and hands it to an InstallListOfChannelsState, or goes
 * straight to FinishInstallProxyState when there is nothing to install. doNextStep handles the
 * step after a batch. It builds the next batch from where the cursor stopped, or finishes when
 * every channel is used up, or when the site manager refuses to continue and no override is
 * selected. _currentChannelIdx is the shared cursor, and only prepareListOfChannelIdx moves it.
 * _ctx is first set in execute (or setContext), so one of those must run before doNextStep.
 */
package swdl.SystemComponents.StateMachine.Install;

import java.util.ArrayList;

import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.SyncState;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaSwdlConstants;

public class PrepareInstallChannelsState extends SyncState implements SwdlConstants, nmaSwdlConstants
{
    private final String FILE = getClass().getSimpleName() + ".java";

    private InstallStateContext _ctx;
    private ArrayList<Integer> _listOfChannelIdx;
    /**
     * Normal batch size. It is read once at construction, so later changes to the setting are not
     * seen by this instance.
     */
    private int _multipleChannelsInstall;
    /**
     * Position in the installation order of the next channel to add. It starts at 0, and each
     * prepared batch moves it forward by the batch size.
     */
    private int _currentChannelIdx = 0;
    private String auditString = "";
    private String auditStringPreffix = "";

    public PrepareInstallChannelsState(final int operationId)
    {
        super(operationId);

        _multipleChannelsInstall = siteStateMgr.getMultipleChannelsInstall();
    }

    /*
     * (non-Javadoc)
     *
     * @see swdl.SystemComponents.StateMachine.SyncState#execute(swdl.SystemComponents.StateMachine.IStateContext )
     */
    @Override
    public void execute(IStateContext ctx)
    {
        // The cast assumes an install context; any other context type throws ClassCastException
        // here.
        _ctx = (InstallStateContext) ctx;

        // The prefix tags every log line of this state with the LAN instance id and alias.
        this.auditStringPreffix = "[" + _ctx.getLan().getInstanceId() + "][" + _ctx.getLan().getLanAlias() + "] ";

        this.auditString = this.auditStringPreffix + "begin execute PrepareInstallChannelsState";
        SwdlLogger.info(FILE, this.auditString);

        /* Set channels we want to install */
        _listOfChannelIdx = prepareListOfChannelIdx();

        // An empty list comes back only when the site manager reports no channels, so there is
        // nothing to hand to the install-list state.
        if (_listOfChannelIdx.size() > 0)
        {
            this.auditString = this.auditStringPreffix + "execute InstallListOfChannelsState for " + _listOfChannelIdx.toString();
            SwdlLogger.info(FILE, this.auditString);

            // The new state gets this object as well as the list, so it can refer back to this
            // state.
            _ctx.setState(new InstallListOfChannelsState(this, _listOfChannelIdx, _ctx));
        }
        else
        {
            this.auditString = this.auditStringPreffix + "no channels to install. Execute FinishInstallProxyState";
            SwdlLogger.info(FILE, this.auditString);

            _ctx.setState(new FinishInstallProxyState(_ctx.getOperationId()));
        }

        // setState only switches the state; execute on the context runs the state just set.
        _ctx.execute();
    }

    /*
     * (non-Javadoc)
     *
     * @see swdl.SystemComponents.StateMachine.SyncState#doNextStep()
     */
    @Override
    public void doNextStep()
    {
        /* Start to install next batch of channels */
        boolean overrideRestrictionSelected = SiteStateDB.getInstance().isOverrideRestrictionSelected(siteStateMgr.getMultisiteAdapter().getSiteMode()
                        .getSystemIdentificator());

        /* If continue install one channel or more in batch is implied or override restrictions is requested */
        if ( (true == this.siteStateMgr.continueChannelInstall(_listOfChannelIdx)) || overrideRestrictionSelected)
        {
            /* If we still have available channels to install */
            if (_currentChannelIdx < siteStateMgr.getNumberOfChannels())
            {
                /* If there is more channels to install */
                _listOfChannelIdx = prepareListOfChannelIdx();

                // Reached when continuing is allowed (or the override is set) and the cursor is
                // still below the channel count; the list was just rebuilt from the cursor. For
                // example, with 10 channels, a batch of 4 and the cursor at 4, it holds the
                // channels at order positions 4 to 7.
                _ctx.setState(new InstallListOfChannelsState(this, _listOfChannelIdx, _ctx));
            }
            else
            {
                /* No more channels available to install */
                _ctx.setState(new FinishInstallProxyState(_ctx.getOperationId()));

                this.auditString = this.auditStringPreffix + "end execute PrepareInstallChannelsState. Execute FinishInstallProxyState";
                SwdlLogger.info(FILE, this.auditString);
            }
        }
        else
        {
            // The site manager refused to continue and no override is selected, so the remaining
            // channels are skipped and the install is finished.
            _ctx.setState(new FinishInstallProxyState(_ctx.getOperationId()));

            this.auditString = this.auditStringPreffix
                            + "end execute PrepareInstallChannelsState. Something goes wrong while installing first channel batch. Execute FinishInstallProxyState";
            SwdlLogger.error(FILE, this.auditString);
        }

        _ctx.execute();
    }

    /**
     * Builds the next batch of channel indexes in installation order, starting at the cursor, and
     * moves the cursor past them. Because of that side effect, each call consumes a batch, and
     * calling it twice skips one.
     */
    private ArrayList<Integer> prepareListOfChannelIdx()
    {
        /* Prepare list of channel indexes for this iteration */
        final ArrayList<Integer> listOfChannel = new ArrayList<Integer>();
        // The total is read again on every call rather than cached.
        final int totalChannels = siteStateMgr.getNumberOfChannels();

        /* Determine how much channels to add and then add them */
        if (totalChannels > 0)
        {
            // The condition groups as (single-first-batch && cursor==0) ? 1 : ... The batch is the
            // full size if it fits, otherwise the remainder. For 10 channels, a batch of 4 and a
            // site wanting one channel first: 1 (position 0), 4 (1-4), 4 (5-8), then 10-9=1. Once
            // the cursor equals the total, a positive batch setting yields 0 and an empty list.
            final int channelBatch = SiteStateDB.getInstance().getSite(_ctx.getZoneId(), _ctx.getSiteId(), _ctx.getSubsiteId())
                            .shouldOnlyOneChannelBeInstalledInFirstBatch()
                            && (0 == _currentChannelIdx) ? 1
                            : (((_currentChannelIdx + _multipleChannelsInstall) <= totalChannels) ? _multipleChannelsInstall : totalChannels
                                            - _currentChannelIdx);

            /* Add certain number of channel indexes for install */
            for (int idx = 0; idx < channelBatch; ++idx)
            {
                // The list stores real channel indexes, mapped from positions in the installation
                // order, not the positions themselves.
                listOfChannel.add(siteStateMgr.getChannelIndexForInstallationOrder(_currentChannelIdx + idx));

                // The index is looked up again here only to put it in the log message.
                this.auditString = this.auditStringPreffix + "channel index "
                                + siteStateMgr.getChannelIndexForInstallationOrder(_currentChannelIdx + idx) + " successfully added to list of channel indexes";
                SwdlLogger.info(FILE, this.auditString);
            }

            /* Update current channel index for next iteration step increase */
            _currentChannelIdx += channelBatch;
        }

        return listOfChannel;
    }

    /**
     * Replaces the context used by doNextStep and by batch building.
     */
    public void setContext(InstallStateContext ctx)
    {
        _ctx = ctx;
    }
}
