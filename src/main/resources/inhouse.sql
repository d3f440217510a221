-- The inHouse tables that the exporter reads and writes.
create table manifest_tasks_java (
	taskid int primary key,
	src_file varchar(255),
	job varchar(20),
	weight varchar(20),
	manifest varchar(10) default '',
	minimum varchar(10) default '',
	excel varchar(10) default '',
	return_mail varchar(10) default '',
	split varchar(10) default '',
	sort_method int
);

create table company (
	companyID int primary key,
	companyName varchar(255)
);

create table job (
	jobID int primary key,
	jobName varchar(255),
	companyID int
);

create table manifest (
	jobID int,
	weight int,
	fileName varchar(255),
	BSPKey varchar(50),
	postcode varchar(50),
	country varchar(100),
	quantity int,
	type varchar(20),
	size varchar(10)
);

create schema dbo;

create table dbo.returnMail (
	localFileName varchar(10),
	remoteFileName varchar(255),
	jobID int,
	headerLine varchar(4000)
);
