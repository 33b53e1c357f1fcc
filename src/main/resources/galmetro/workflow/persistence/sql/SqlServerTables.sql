-- The tables of the workflow persistence back end, for SQL Server: one for each table definition,
-- with the columns that it maps.

CREATE TABLE [WorkflowGlobalParameter] (
    [id] BINARY(16) NOT NULL PRIMARY KEY,
    [type] NVARCHAR(MAX),
    [name] NVARCHAR(MAX),
    [value] NVARCHAR(MAX)
);

CREATE TABLE [WorkflowProcessInstance] (
    [id] BINARY(16) NOT NULL PRIMARY KEY,
    [activityName] NVARCHAR(MAX),
    [isDeterminingParametersChanged] BIT,
    [previousActivity] NVARCHAR(MAX),
    [previousActivityForDirect] NVARCHAR(MAX),
    [previousActivityForReverse] NVARCHAR(MAX),
    [previousState] NVARCHAR(MAX),
    [previousStateForDirect] NVARCHAR(MAX),
    [previousStateForReverse] NVARCHAR(MAX),
    [schemeId] BINARY(16),
    [stateName] NVARCHAR(MAX),
    [parentProcessId] BINARY(16),
    [rootProcessId] BINARY(16)
);

CREATE TABLE [WorkflowProcessInstancePersistence] (
    [id] BINARY(16) NOT NULL PRIMARY KEY,
    [processId] BINARY(16),
    [parameterName] NVARCHAR(MAX),
    [value] NVARCHAR(MAX)
);

CREATE TABLE [WorkflowProcessInstanceStatus] (
    [id] BINARY(16) NOT NULL PRIMARY KEY,
    [lock] BINARY(16),
    [status] TINYINT
);

CREATE TABLE [WorkflowProcessScheme] (
    [id] BINARY(16) NOT NULL PRIMARY KEY,
    [definingParameters] NVARCHAR(MAX),
    [definingParametersHash] NVARCHAR(MAX),
    [isObsolete] BIT,
    [schemeCode] NVARCHAR(MAX),
    [scheme] NVARCHAR(MAX),
    [rootSchemeId] BINARY(16),
    [rootSchemeCode] NVARCHAR(MAX),
    [allowedActivities] NVARCHAR(MAX),
    [startingTransition] NVARCHAR(MAX)
);

CREATE TABLE [WorkflowProcessTimer] (
    [id] BINARY(16) NOT NULL PRIMARY KEY,
    [processId] BINARY(16),
    [name] NVARCHAR(MAX),
    [nextExecutionDateTime] DATETIME,
    [ignore] BIT
);

CREATE TABLE [WorkflowProcessTransitionHistory] (
    [id] BINARY(16) NOT NULL PRIMARY KEY,
    [actorIdentityId] NVARCHAR(MAX),
    [executorIdentityId] NVARCHAR(MAX),
    [fromActivityName] NVARCHAR(MAX),
    [fromStateName] NVARCHAR(MAX),
    [isFinalised] BIT,
    [processId] BINARY(16),
    [toActivityName] NVARCHAR(MAX),
    [toStateName] NVARCHAR(MAX),
    [transitionClassifier] NVARCHAR(MAX),
    [transitionTime] DATETIME,
    [triggerName] NVARCHAR(MAX)
);

CREATE TABLE [WorkflowScheme] (
    [code] NVARCHAR(256) NOT NULL PRIMARY KEY,
    [scheme] NVARCHAR(MAX)
);
